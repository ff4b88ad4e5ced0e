/*
 * Pairs a floor number with a selected flag, both set by the constructor.
 */
package com.jalrotor.anb.model;

public class Floor {
    public int  floor;
    public boolean isSelect =false;

    public Floor(int floor, boolean isSelect) {
        this.floor = floor;
        this.isSelect = isSelect;
    }
}
