/*
 * Home-page payload: join day, channels, hot keys, rpw configs and banners. Every list starts
 * empty instead of null.
 */
package com.evlara.tiku.model;

import java.util.ArrayList;
import java.util.List;

public class HomeGroup {
    public int join_day;
    public List<HomeChannel> channels = new ArrayList<>();
    public List<String> hot_key = new ArrayList<>();
    public List<RpwConfig> rpw_config = new ArrayList<>();
    public List<HomeBanner> banner = new ArrayList<>();
}
