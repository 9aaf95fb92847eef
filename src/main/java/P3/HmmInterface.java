/*
 * Marker interface with no members; Hmm implements it.
 */
package P3;

public interface HmmInterface {

}
