// Stands in for ColorPickerCallback of the color picker dialog library
// com.pes.materialcolorpicker (not served): a small working replacement written from its callers.
package com.pes.androidmaterialcolorpickerdialog;

public interface ColorPickerCallback {

    void onColorChosen(int color);
}
