/*
 * Holds one intro page's image and title, which Adapter reads when it fills a page.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider;

public class Item {
   /**
    * A drawable resource id, applied by Adapter as the image view's background.
    */
   public int image_item ;
   public String title_item ;

    public Item(int image_item, String title_item) {
        this.image_item = image_item;
        this.title_item = title_item;
    }

    public int getImage_item() {
        return image_item;
    }

    public void setImage_item(int image_item) {
        this.image_item = image_item;
    }

    public String getTitle_item() {
        return title_item;
    }

    public void setTitle_item(String title_item) {
        this.title_item = title_item;
    }
}
