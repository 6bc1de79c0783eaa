/*
 * Declares finding an AppConfig by key, and saving and deleting AppConfig entries.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.common.AppConfig;

public interface AppConfigDao {

    AppConfig findConfig(String key);

    void save(AppConfig config);

    void delete(AppConfig config);
}
