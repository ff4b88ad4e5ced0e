/*
 * Declares an empty class with no fields and no behavior.
 */
package com.jalrotor.anb.model.even;

public class Mess {
}
