package rennevan.core.util;

/**
* Data structure that represents an HTML character entity.
*/
class HtmlEntity {
    /** Constructor which initializes with the supplied element values.
        @param name Official name of entity.
        @param character Character value represented by entity. */
    public HtmlEntity(String name, char character) {
        // This stores the entity name without the '&' and ';'.
        this.name = name;
        this.character = character;
    }

    public String name;
    public char character;
} // HtmlEntity structure.
