/*
 * Response holder carrying two BYServer lists, one for houses and one for villages.
 */
package com.jalrotor.anb.main.Bean;

import java.util.List;

public class BYResponse {

    public List<BYServer> houseServerList;
    public List<BYServer> villageServerList;
}
