/*
 * Mutable record for one entry, built either empty or from all five values. BuddhaAdapter shows
 * day as the row text and loads imageResId, an Integer that may be null, as the row image.
 */
package app.model;

public final class BuddhaItem {

        public String title;
        public String subtitle;
        public String day;
        public String description;
        public Integer imageResId;

        public BuddhaItem() {
        }

        public BuddhaItem(String title, String subtitle, Integer imageResId, String day, String description) {
                this.title = title;
                this.subtitle = subtitle;
                this.imageResId = imageResId;
                this.day = day;
                this.description = description;
        }

        public final Integer getImageResId() {
                return this.imageResId;
        }
}
