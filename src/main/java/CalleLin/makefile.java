/*
 * Declares an entry point whose main method does nothing.
 */
package CalleLin;

public class makefile {

	public static void main(String[] args) {

	}

}
