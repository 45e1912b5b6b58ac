/*
 * Checks GZipDecompressingEntity against a gzip-compressed JSON body. Reading through getContent
 * and through writeTo both yield the plain text, and the wrapper reports no content encoding and
 * an unknown length.
 */
package com.telbedor.datasdk.http.client.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class GZipDecompressingEntityTest {

    @Test
    public void decodesGzipContent() throws Exception {
        String plain = "{\"code\":0,\"msg\":\"ok\"}";
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(gz);
        out.write(plain.getBytes("UTF-8"));
        out.close();
        ByteArrayEntity compressed = new ByteArrayEntity(gz.toByteArray());
        // The source is marked gzip, so the assertNull below shows the wrapper does not pass that
        // encoding on.
        compressed.setContentEncoding("gzip");

        GZipDecompressingEntity entity = new GZipDecompressingEntity(compressed);
        assertEquals(plain, EntityUtils.toString(entity, "UTF-8"));
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Reading a second time works because ByteArrayEntity hands out a fresh stream and
        // getContent decodes it anew.
        entity.writeTo(written);
        assertEquals(plain, written.toString("UTF-8"));
        assertNull(entity.getContentEncoding());
        assertEquals(-1, entity.getContentLength());
    }
}
