/*
 * Writes multipart form-data body parts into a buffered stream from prebuilt byte constants.
 * writeFormFields emits one text part per non-empty parameter. writeFileParts emits one binary
 * part per existing, non-empty file, always under the field name "files". Each part begins with
 * two dashes plus the boundary and ends with CRLF, and the stream is flushed after every part.
 * Neither method writes the closing boundary line, which is left to the caller.
 */
package com.norvabex.sspsdk.internal;

import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * multipart工具类。
 */
public final class MultipartWriter {

    /**
     * Separates the name parameter from the filename parameter in a file part's header.
     */
    public static final byte[] semicolonSpace = {(byte) ';', (byte) ' '};
    public static final byte[] crlf = {(byte) '\r', (byte) '\n'};
    public static final byte[] dashes = {(byte) '-', (byte) '-'};
    public static final byte[] quote = {(byte) '"'};
    /**
     * Ends with an opening quote. The field name and the closing quote are written after it.
     */
    public static final byte[] contentDispositionHeader
            = "Content-Disposition: form-data; name=\"".getBytes();
    public static final byte[] contentTypeOctet
            = "Content-Type: application/octet-stream".getBytes();
    public static final byte[] filenameParam
            = "filename=".getBytes();

    public int position = -1;

    /**
     * 将参数Map以multipart数据块写入输出流。
     *
     * @param bos        输出流
     * @param boundary   the multipart boundary
     * @param params     the parameter Map to be written to the stream
     * @throws IOException error writing to the stream
     */
    public static void writeFormFields(BufferedOutputStream bos, byte[] boundary,
                                       HashMap<String, String> params) throws IOException {
        // A null or empty map writes nothing.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                String param = params.get(key);
                // Null or empty values are skipped, so their keys never appear in the body.
                if (param == null || param.length() == 0) {
                    continue;
                }

                bos.write(dashes);
                // For example, boundary "X", key "a" and value "1" give the line --X, then
                // Content-Disposition: form-data; name="a", then a blank line, then 1, each ended
                // by CRLF.
                bos.write(boundary);
                bos.write(crlf);
                bos.write(contentDispositionHeader);
                // getBytes() uses the platform default charset, so the bytes of non-ASCII keys and
                // values depend on it.
                bos.write(key.getBytes());
                bos.write(quote);
                bos.write(crlf);
                // The second CRLF makes the blank line that ends the part's headers.
                bos.write(crlf);
                bos.write(param.getBytes());
                bos.write(crlf);
                bos.flush();
            }
        }
    }

    /**
     * 将文件列表以multipart数据块写入输出流。
     *
     * @param bos            输出流
     * @param boundary       the multipart boundary
     * @param multipartFiles the files to be written to the stream
     * @throws IOException error writing to the stream
     */
    public static void writeFileParts(BufferedOutputStream bos,
                                      byte[] boundary, ArrayList<MultipartFile> multipartFiles) throws IOException {
        if (multipartFiles != null && multipartFiles.size() > 0) {
            for (MultipartFile multipartFile : multipartFiles) {
                File file = multipartFile.file;
                // Missing or zero-length files are skipped silently and produce no part.
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                // 写上multipart的开头
                bos.write(dashes);
                bos.write(boundary);
                bos.write(crlf);
                bos.write(contentDispositionHeader);
                // Every file part shares the field name "files", and each file is told apart only
                // by its filename parameter.
                bos.write("files".getBytes());
                bos.write(quote);
                bos.write(semicolonSpace);
                bos.write(filenameParam);
                bos.write(quote);
                bos.write(multipartFile.fileName.getBytes());
                bos.write(quote);
                bos.write(crlf);
                bos.write(contentTypeOctet);
                bos.write(crlf);
                bos.write(crlf);
                // 将文件内容写入到字节流中
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On Android, try-with-resources needs API level 19, so older releases close
                    // the stream by hand in finally.
                    try (FileInputStream fis = new FileInputStream(file)) {
                        int read;
                        byte[] buffer = new byte[4096];
                        while ((read = fis.read(buffer)) != -1) {
                            // Only the bytes actually read are written, so a last short read does
                            // not copy stale buffer contents.
                            bos.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        ErrorReporter.report("", "ssp_multi_post", e);
                        // The failure is reported, then rethrown. The part written so far stays in
                        // the stream, and later files are not written.
                        throw e;
                    }
                } else {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        int read;
                        byte[] buffer = new byte[4096];
                        while ((read = fis.read(buffer)) != -1) {
                            bos.write(buffer, 0, read);
                        }
                        // This close and the one in finally can both run, which is harmless
                        // because a second close of a FileInputStream does nothing.
                        fis.close();
                    } catch (Exception e) {
                        ErrorReporter.report("", "ssp_multi_post", e);
                        throw e;
                    } finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                            // A failure to close is only reported, so it does not replace an
                            // exception already being thrown.
                            ErrorReporter.report("", "ssp_multi_post", e);
                        }
                    }
                }
                // 写入一个新行
                bos.write(crlf);
                bos.flush();
            }
        }
    }
}
