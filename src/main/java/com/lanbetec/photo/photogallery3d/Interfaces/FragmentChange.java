package com.lanbetec.photo.photogallery3d.Interfaces;

/**
 * Lets a child fragment ask its container to show another screen.
 */
public interface FragmentChange {
    public void OnFragmentChange(int Index, String Tag, String Path);
}
