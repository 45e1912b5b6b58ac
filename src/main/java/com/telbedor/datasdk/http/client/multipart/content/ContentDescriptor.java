/*
 * An interface with no methods, so implementing it only marks a type.
 */
package com.telbedor.datasdk.http.client.multipart.content;

public interface ContentDescriptor {
}
