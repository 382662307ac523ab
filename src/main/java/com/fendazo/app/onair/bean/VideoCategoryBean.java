/*
 * Reply of GET /video/category/all: the category tree. Entries with topType 1 are shown as rows
 * with their children, entries with topType 0 fill the "all" grid.
 */
package com.fendazo.app.onair.bean;

import java.util.List;

/**
 * Exposes only state and data through getters; msg has no getter and is visible only through
 * toString.
 */
public class VideoCategoryBean {

    private int state;
    private String msg;
    /**
     * Null until assigned, so callers must check it before iterating; getData hands back this same
     * list rather than a copy.
     */
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each list's own toString calls the nested toString methods, so the whole tree prints on one
     * line, e.g. VideoCategoryBean{state=1, msg='ok', data=[DataBean{id=3, name='A', topType=1,
     * children=[ChildrenBean{id=7, name='B'}]}]}.
     */
    @Override
    public String toString() {
        return "VideoCategoryBean{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {

        private int id;
        private String name;
        private int topType;
        /**
         * Null until assigned; getChildren returns this list itself, so a caller's changes to it
         * show in this bean.
         */
        private List<ChildrenBean> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTopType() {
            return topType;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        @Override
        public String toString() {
            return "DataBean{id=" + id + ", name='" + name + "', topType=" + topType + ", children=" + children + "}";
        }

        /**
         * Leaf of the tree: it has no children field, so the model is at most two levels deep.
         */
        public static class ChildrenBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return "ChildrenBean{id=" + id + ", name='" + name + "'}";
            }
        }
    }
}
