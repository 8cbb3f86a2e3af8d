/*
 * Holds one mutable pair of name and value strings.
 */
package app.model;

class NameValue {
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
