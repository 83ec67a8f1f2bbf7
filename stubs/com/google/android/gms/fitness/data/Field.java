/*
 * Stand-in for com.google.android.gms.fitness.data.Field (play-services-fitness is not served): only the
 * members the app calls, plus what LocalHistory needs to build it.
 */
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
