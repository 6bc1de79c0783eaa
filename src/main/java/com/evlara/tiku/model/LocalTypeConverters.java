package com.evlara.tiku.model;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room converters for the entity fields that are no plain column: the question groups of an Exam
 * (detail) are kept as Gson JSON text.
 */
public class LocalTypeConverters {

    @TypeConverter
    public static String fromPaperGroups(List<PaperGroup> groups) {
        return new Gson().toJson(groups);
    }

    @TypeConverter
    public static List<PaperGroup> toPaperGroups(String json) {
        return new Gson().fromJson(json, new TypeToken<List<PaperGroup>>() {}.getType());
    }
}
