package se.zenlavan.libs.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.nustaq.serialization.FSTConfiguration;
import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;

/**
 * Some utility classes that help using well encapuslated objects.
 */
public final class ObjectTools {

  /**
   * Clones a very object using serialization into memory. This method will fail if there are members that cannot be
   * serialized (such as streams).
   * @param obj The object to clone.
   * @return A new instance that contains all values of the given object.
   * @throws IOException Thrown if there was an error while serializing / deserializing.
   */
  public static <T> T cloneObject(final T obj) throws IOException {
    try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
      writeObject(bos, obj);
      try (ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray())) {
        return (T) readObject(bis, obj.getClass());
      }
    } catch (final ClassNotFoundException cnfe) {
      throw new IOException(cnfe);
    }
  }

  /**
   * Deserializes the given object from the stream. The stream is closed after this call.
   * @param stream The stream to de-serialize from.
   * @param objType The object type to create.
   * @return the object that was stored.
   * @throws IOException Thrown when the object could not be de-serialized to its class.
   * @throws ClassNotFoundException Thrown if the object class could not be found.
   */
  public static <T> T readObject(final InputStream stream, final Class<T> objType)
      throws IOException, ClassNotFoundException {
    FSTObjectInput in = conf.getObjectInput(stream);
    final T result = (T) in.readObject();
    stream.close();
    return result;
  }

  /**
   * Serializes the given object into the given stream. The stream is closed after this call.
   * @param stream The stream to write the object into.
   * @param toWrite The object to write to the stream.
   * @throws IOException Thrown in case of errors.
   */
  public static <T> void writeObject(final OutputStream stream, final T toWrite) throws IOException {
    FSTObjectOutput out = conf.getObjectOutput(stream);
    out.writeObject(toWrite);
    out.flush();
    stream.close();
  }

  /** Serialization configuration. */
  private static FSTConfiguration conf = FSTConfiguration.createDefaultConfiguration();

  /**
   * Quick and dirty just-here-for-jacoco constructor.
   */
  private ObjectTools() {
    // Nothing to do what you can do
  }
}
