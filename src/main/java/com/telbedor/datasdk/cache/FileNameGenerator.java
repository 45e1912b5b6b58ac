/*
 * Declares one method that turns an image URI string into a file name.
 */
package com.telbedor.datasdk.cache;

public interface FileNameGenerator {
  String generate(String imageUri);
}
