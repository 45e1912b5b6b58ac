/*
 * Wraps an HTTP entity so that reading it yields the decoded body. getContent passes the wrapped
 * entity's raw stream through the subclass's decorate, and writeTo copies that decoded stream to
 * the output.
 */
package com.telbedor.datasdk.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * An HttpEntityWrapper whose content is the wrapped entity's content decoded by decorate.
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    public DecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    abstract InputStream decorate(final InputStream wrapped) throws IOException;

    @Override
    public InputStream getContent() throws IOException {
        // Each call builds a new decoding stream over the wrapped entity's content.
        return decorate(wrappedEntity.getContent());
    }

    /**
     * Unknown: the wrapped entity's length is the compressed one.
     */
    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        InputStream in = getContent();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                outstream.write(buffer, 0, n);
            }
        } finally {
            // Closes the decoded stream even when a write throws.
            in.close();
        }
    }
}
