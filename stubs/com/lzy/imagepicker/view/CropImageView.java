// Stand-in for the imagepicker library's CropImageView: only its crop frame Style, a picker
// setting. This picker does not crop.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE,
        CIRCLE
    }
}
