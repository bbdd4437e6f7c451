/*
 * Declares an empty public class with no fields, methods or explicit constructors.
 */
package advert.event;

public class AssertionAnchor {
}
