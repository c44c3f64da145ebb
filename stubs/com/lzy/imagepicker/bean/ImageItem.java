// Stand-in for the imagepicker library's ImageItem: a picked image file (name and path).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;
}
