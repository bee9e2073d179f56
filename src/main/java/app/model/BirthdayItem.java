/*
 * A single mutable name field, which BirthdayAdapter reads as each row's text.
 */
package app.model;

public final class BirthdayItem {

    public String name;
}
