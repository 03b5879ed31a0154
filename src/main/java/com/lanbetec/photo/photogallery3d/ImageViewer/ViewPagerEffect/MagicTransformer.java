/*
 * Returns a PageTransformer bound to one TransitionEffect. The ViewPager calls transformPage for
 * each attached page as it scrolls, passing its position: 0 is centred, -1 is one page to the left
 * and +1 is one page to the right. Each call first resets the page's properties, returns early for
 * pages fully off screen, and then applies the effect's formula. The transformer keeps no state
 * between calls, so one instance can serve all pages.
 */
package com.lanbetec.photo.photogallery3d.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * One ViewPager.PageTransformer for each TransitionEffect. Default is the plain slide.
 */
public class MagicTransformer {

    public static ViewPager.PageTransformer getPageTransformer(final TransitionEffect effect) {
        return new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float width = page.getWidth();
                float height = page.getHeight();
                // Distance from the centre. It runs from 0 to 1 for a page that is partly visible.
                float offset = Math.abs(position);
                // Every page starts from the plain slide, so switching effects leaves nothing behind.
                page.setAlpha(1);
                page.setRotation(0);
                page.setRotationY(0);
                page.setScaleX(1);
                page.setScaleY(1);
                page.setTranslationX(0);
                page.setTranslationY(0);
                page.setPivotX(width / 2);
                page.setPivotY(height / 2);
                // Pages at distance 1 or more are off screen and keep the reset values.
                if (offset >= 1) {
                    return;
                }
                switch (effect) {
                    case Alpha:
                        // Halfway through a swipe (offset 0.5), each of the two pages is drawn at
                        // alpha 0.5.
                        page.setAlpha(1 - offset);
                        break;
                    case Rotate:
                        // The pivot moves to the bottom centre, so at position -0.5 the page tilts
                        // -10 degrees about its bottom edge.
                        page.setPivotY(height);
                        page.setRotation(20 * position);
                        break;
                    case Cube:
                        // Each page hinges on the edge it shares with its neighbour, the right
                        // edge for the page leaving to the left. At position 0.5, the page is
                        // turned 45 degrees.
                        page.setPivotX(position < 0 ? width : 0);
                        page.setRotationY(90 * position);
                        break;
                    case Flip:
                        // The translation cancels the slide so both pages sit in the same place.
                        // The alpha swap shows only the page within half a width of the centre.
                        page.setTranslationX(-position * width);
                        page.setRotationY(180 * position);
                        page.setAlpha(offset < 0.5f ? 1 : 0);
                        break;
                    case Accordion:
                        // The page hinges on its outer edge and narrows toward it. At offset 0.25,
                        // it is drawn at 75% of its width.
                        page.setPivotX(position < 0 ? 0 : width);
                        page.setScaleX(1 - offset);
                        break;
                    case Fade:
                        // Both pages are held in place and cross-fade instead of sliding.
                        page.setTranslationX(-position * width);
                        page.setAlpha(1 - offset);
                        break;
                    case Zoom:
                        // The page shrinks to half size at the edge of the view. At offset 0.4,
                        // the scale is 0.8.
                        page.setScaleX(1 - offset / 2);
                        page.setScaleY(1 - offset / 2);
                        break;
                    case ZoomFade:
                        page.setScaleX(1 - offset / 2);
                        page.setScaleY(1 - offset / 2);
                        page.setAlpha(1 - offset);
                        break;
                    case ZoomCenter:
                        // The page is pinned at the centre and shrinks to nothing as offset nears
                        // 1.
                        page.setTranslationX(-position * width);
                        page.setScaleX(1 - offset);
                        page.setScaleY(1 - offset);
                        break;
                    case ZoomStack:
                        // Only the page on the right (position > 0) is pinned behind and scaled,
                        // down to 0.75. The page on the left slides off normally and uncovers it.
                        if (position > 0) {
                            page.setTranslationX(-position * width);
                            page.setScaleX(1 - offset / 4);
                            page.setScaleY(1 - offset / 4);
                        }
                        break;
                    case Stack:
                        // Same pinning as ZoomStack, but without scaling.
                        if (position > 0) {
                            page.setTranslationX(-position * width);
                        }
                        break;
                    case Depth:
                        // At offset 0.5, the pinned page is drawn at alpha 0.5 and scale 0.875.
                        if (position > 0) {
                            page.setTranslationX(-position * width);
                            page.setAlpha(1 - offset);
                            page.setScaleX(1 - offset / 4);
                            page.setScaleY(1 - offset / 4);
                        }
                        break;
                    case InRightDown:
                        // Only the right-hand page moves. A negative value lifts it, by half the
                        // height at offset 0.5, so it drops into place as the swipe ends.
                        page.setTranslationY(position > 0 ? -height * offset : 0);
                        break;
                    case InRightUp:
                        // The mirror of InRightDown: the page starts lower and rises into place.
                        page.setTranslationY(position > 0 ? height * offset : 0);
                        break;
                    case SlowBackground:
                        // Cancels half of the slide, so the page moves at half the swipe speed.
                        page.setTranslationX(-position * width / 2);
                        break;
                    // Default lands here and keeps the plain slide set up by the reset.
                    default:
                        break;
                }
            }
        };
    }
}
