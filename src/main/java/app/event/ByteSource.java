/*
 * Declares a byte source with a timeout policy, advance byte requests and reads into a buffer.
 */
package app.event;

import java.io.IOException;

public interface ByteSource {
   TimeoutPolicy timeout();

   void requestBytes(long byteCount);

   long read(DataBuffer sink) throws IOException;
}
