/*
 * Pairs one BaseModel, exposed as the folder, with a list of BaseModel image entries. The folder
 * is fixed once constructed, while the setter replaces the whole image list by storing the given
 * reference.
 */
package com.galrevia.addfacetovideofunnyvideomaker.utils;

import com.galrevia.addfacetovideofunnyvideomaker.model.BaseModel;

import java.util.ArrayList;

public class ThemeModel {
    BaseModel listFolder;
    ArrayList<BaseModel> listImage;

    public BaseModel getListFolder() {
        return this.listFolder;
    }

    public ArrayList<BaseModel> getListImage() {
        return this.listImage;
    }

    public ThemeModel(BaseModel listFolder2, ArrayList<BaseModel> listImage2) {
        this.listFolder = listFolder2;
        this.listImage = listImage2;
    }

    public void setListImage(ArrayList<BaseModel> listImage2) {
        this.listImage = listImage2;
    }
}
