/*
 * Wraps an HTTP entity so its content is read through gzip decompression, with the
 * DecompressingEntity base passing the raw stream to decorate.
 */
package com.telbedor.datasdk.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GZipDecompressingEntity extends DecompressingEntity {

    public GZipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    @Override
    InputStream decorate(final InputStream wrapped) throws IOException {
        // The GZIPInputStream constructor reads the gzip header at once, so a body that is not
        // gzip fails here with an IOException.
        return new GZIPInputStream(wrapped);
    }

    /**
     * Callers get decompressed bytes, so reporting gzip here would lead them to decompress a
     * second time.
     */
    @Override
    public Header getContentEncoding() {
        /* This HttpEntityWrapper has dealt with the Content-Encoding. */
        return null;
    }

}
