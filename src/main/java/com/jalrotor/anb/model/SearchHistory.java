/*
 * Keeps search strings in a list that starts empty rather than null.
 */
package com.jalrotor.anb.model;

import java.util.ArrayList;
import java.util.List;

public  class  SearchHistory {
    public List<String> search = new ArrayList<String>();
}
