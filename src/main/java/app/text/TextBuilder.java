package app.text;

/**
 * Chained text builder: {@code TextBuilder.from("a").append(1).toString()}.
 */
public class TextBuilder {
    /**
     * Text built so far.
     */
    public final StringBuilder builder;

    /**
     * Builder constructor.
     *
     * @param text starting text
     */
    public TextBuilder(String text) {
        builder = new StringBuilder(text);
    }

    /**
     * Starts a builder with the given text.
     *
     * @param text starting text
     * @return new builder
     */
    public static TextBuilder from(String text) {
        return new TextBuilder(text);
    }

    /**
     * Appends the string form of a value.
     *
     * @param value value to append
     * @return this builder
     */
    public TextBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
