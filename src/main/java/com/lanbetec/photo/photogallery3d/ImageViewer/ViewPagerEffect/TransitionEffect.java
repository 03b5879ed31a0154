package com.lanbetec.photo.photogallery3d.ImageViewer.ViewPagerEffect;

/**
 * The page transition effects, in the order of the effect dialog's list.
 */
public enum TransitionEffect {
    Default, Alpha, Rotate, Cube, Flip, Accordion, Fade, Zoom, ZoomFade, ZoomCenter, ZoomStack,
    Stack, Depth, InRightDown, InRightUp, SlowBackground
}
