package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class CopyStreamTask extends StreamTask {

  private StreamBuffer buffer;
  private InputStream input;
  private OutputStream output;

  CopyStreamTask(StreamBuffer buffer, Closeable outputStream, boolean closeAfter, InputStream input, OutputStream output) {
    super(outputStream, closeAfter);
    this.buffer = buffer;
    this.input = input;
    this.output = output;
  }

  /**
   * Copies until end of stream using a chunk of buffer.bufferSize bytes. Neither stream is closed
   * here, and the buffer is the result.
   */
  @Override
  public final Object call() throws IOException {
    int l;
    byte[] tmp = new byte[buffer.bufferSize];
    while ((l = input.read(tmp)) != -1) {
      output.write(tmp, 0, l);
    }
    return buffer;
  }
}
