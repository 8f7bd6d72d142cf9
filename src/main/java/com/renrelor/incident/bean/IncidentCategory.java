/*
 * Gson builds a three-level tree: a category, its subcategories, and each subcategory's types. A
 * form walks down it level by level, using the ids of each choice. Every id is a primitive int and
 * becomes 0 when missing. Every list stays null when its key is absent, so code must check for
 * null before the next level is offered.
 */
package com.renrelor.incident.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One incident category with its subcategories, each with its types.
 */
public class IncidentCategory implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Null, not empty, when the server sends no "subcategory" key.
     */
    @SerializedName("subcategory")
    @Expose
    private List<Subcategory> subcategory;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Subcategory> getSubcategory() {
        return subcategory;
    }

    /**
     * A subcategory of a category, with its types.
     */
    public static class Subcategory implements Serializable {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("title")
        @Expose
        private String title;
        /**
         * The JSON key is "type" although it holds a list. A missing key leaves this null.
         */
        @SerializedName("type")
        @Expose
        private List<Type> type;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Type> getType() {
            return type;
        }
    }

    /**
     * A type within a subcategory.
     */
    public static class Type implements Serializable {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("title")
        @Expose
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
