package com.cydavio.student.adapter2;

/**
 * Receives ImageGridAdapter's selectedCount each time ItemClickListener selects or deselects an
 * image.
 */
public interface SelectionListener {

    public void onListen(int selectedCount);
}
