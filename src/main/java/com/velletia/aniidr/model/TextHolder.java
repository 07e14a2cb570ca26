/*
 * Immutable wrapper holding one string value fixed at construction, which may be null.
 */
package com.velletia.aniidr.model;

public class TextHolder {
    public final String value;

    public TextHolder(String value) {
        this.value = value;
    }
}
