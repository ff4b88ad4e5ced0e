/*
 * Village query request with a page number for paged nearby results.
 */
package com.jalrotor.anb.main.Bean;

public class NearVillageRequest extends VillageRequest {


    public Integer currentPage;
}
