/*
 * Declares a size and a start-indexed search for a token location.
 */
package app.event;

public interface Tokenizer {

  int size();

  int indexOf(Source locationSource, CharSequence tokenLocation, int startIndex);
}
