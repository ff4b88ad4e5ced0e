/*
 * Area tree node; subAddress nests child areas of the same type, and clickAble starts true.
 */
package com.jalrotor.anb.model;

import java.util.List;

public class CityAreaResponses {
    public String addressId;
    public String name;
    public String adcode;
    public boolean clickAble = true;
    public List<CityAreaResponses> subAddress;
}
