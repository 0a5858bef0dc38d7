/*
 * Writes form fields and file parts with the boundary BB into memory and compares the exact
 * multipart text, showing which inputs are left out.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MultipartWriterTest {

    @Test
    public void writesFieldsAndFilesSkippingEmptyValuesAndMissingFiles() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "");
        params.put("c", null);
        File dir = Files.createTempDirectory("mp").toFile();
        File f = new File(dir, "f.txt");
        Files.write(f.toPath(), "xyz".getBytes());
        File empty = new File(dir, "e.txt");
        empty.createNewFile();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(out);
        // Of the three fields only a is written; the empty and null values produce nothing.
        MultipartWriter.writeFormFields(bos, "BB".getBytes(), params);
        // The missing file and the empty file are skipped; the remaining part is named files,
        // carries the given filename and is typed application/octet-stream.
        MultipartWriter.writeFileParts(bos, "BB".getBytes(), new ArrayList<>(Arrays.asList(
                new MultipartFile(new File(dir, "none"), "n"), new MultipartFile(empty, "e"),
                new MultipartFile(f, "f.txt"))));
        // Each part opens with two dashes and the boundary, lines end in CRLF, and neither call
        // writes a closing boundary.
        assertEquals("--BB\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n"
                + "--BB\r\nContent-Disposition: form-data; name=\"files\"; filename=\"f.txt\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nxyz\r\n", out.toString());
    }
}
