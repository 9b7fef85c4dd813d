/*
 * Mutable holder for one sura row: an id and two names, all kept as strings. With no constructor
 * declared, each field is null until its setter is called.
 */
package com.melvolio.quranuzbek.model;

public class QuranSuras {
        private String sura_id;
        private String name_ar;
        private String name_bn;


        public String getSura_id() {
                return sura_id;
        }

        public void setSura_id(String sura_id) {
                this.sura_id = sura_id;
        }

        public String getName_ar() {
                return name_ar;
        }

        public void setName_ar(String name_ar) {
                this.name_ar = name_ar;
        }

        public String getName_bn() {
                return name_bn;
        }

        public void setName_bn(String name_bn) {
                this.name_bn = name_bn;
        }
}
