/*
 * A single-method interface that hands one int to its implementer; with only one abstract method,
 * a lambda can implement it.
 */
package app.filepicker.callback;

public interface IntCallback{
       void onResult(int number);
}
