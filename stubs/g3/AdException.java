// Stand-in for Play services' error when the advertising id can't be read.
package g3;

public class AdException extends Exception {
}
