/*
 * Each constant's apply queues its own chain of pipeline steps. Every ImageEffectPipeline builder
 * call returns the same pipeline, so a chain reads left to right in the order its steps later run.
 * Adding or reordering constants shifts every thumbnail position after the change.
 */
package com.melbevio.instasquare.effects;

import android.graphics.ColorMatrix;

import com.melbevio.instasquare.filters.ImageEffectPipeline;

/**
 * The filters, in the order of their thumbnails after love_none; each thumbnail is named
 * love_ and the filter's name in lower case.
 */
public enum ImageEffect {
    ROSY {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Red up 15% and green down 10%, then brightness +12 with contrast left at 1.
            return pipeline.tint(1.15f, 0.9f, 1f).adjust(1f, 12);
        }
    },
    CUTE {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Saturation up 30%, then a semi-transparent pink screened over the picture, which can
            // only lighten it.
            return pipeline.saturation(1.3f).screen(0x50FF80C0);
        }
    },
    GRACE {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Muted colours and a warm cast from a little more red and less blue, then a soft glow
            // from a 4 px blur.
            return pipeline.saturation(0.8f).tint(1.05f, 1f, 0.92f).glow(4);
        }
    },
    OLD {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Sepia is grey followed by a warm cast, and the vignette then darkens the edges.
            return pipeline.sepia().vignette();
        }
    },
    PAPER {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Contrast 0.75 with brightness 35 shifts each channel by 128 * 0.25 + 35 = 67, so
            // black rises to 67 and the picture looks faded.
            return pipeline.saturation(0.3f).tint(1.05f, 1f, 0.85f).adjust(0.75f, 35);
        }
    },
    ELEGANT {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Contrast 1.25 with no brightness shifts each channel by -32, so 128 stays 128 while
            // 200 becomes 218.
            return pipeline.saturation(0.5f).adjust(1.25f, 0).vignette();
        }
    },
    COOL {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Less red and 20% more blue; the matrix clamps results above 255.
            return pipeline.tint(0.88f, 1f, 1.2f);
        }
    },
    FRESH {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // The green cast comes before saturation, so the boost strengthens it too.
            return pipeline.tint(0.95f, 1.12f, 1f).saturation(1.2f).adjust(1f, 10);
        }
    },
    MIRROR {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            return pipeline.mirror();
        }
    },
    DAZZING {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Contrast and saturation are raised before the glow, so the glow spreads the boosted
            // colours.
            return pipeline.adjust(1.3f, 0).saturation(1.5f).glow(8);
        }
    },
    CUTETEXTURE {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            return pipeline.tint(1.1f, 0.95f, 1.05f).spots(0x80FFC0E0, 12);
        }
    },
    FROZEN {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            return pipeline.saturation(0.4f).tint(0.8f, 0.95f, 1.3f).adjust(1f, 20);
        }
    },
    BLACK_WHITE {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Saturation 0 on its own, which leaves red, green and blue equal in each pixel.
            return pipeline.grey();
        }
    },
    CARTOON {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // Four levels per channel: 0, 85, 170 and 255.
            return pipeline.saturation(1.4f).posterize(4);
        }
    },
    BEAUTY {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            return pipeline.blur(1).glow(3).adjust(1f, 8);
        }
    },
    COLORFUL {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            return pipeline.saturation(1.8f);
        }
    },
    GLOW {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // The glow on its own, with a 10 px blur, the widest of these effects.
            return pipeline.glow(10);
        }
    },
    BOKEH {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // A 3 px blur, then four spots across: on a 320 px picture the spots are 80 px apart
            // with a 20 px radius.
            return pipeline.blur(3).spots(0x60FFF0C0, 4);
        }
    },
    ROMANTIC {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            return pipeline.screen(0x60FF4080).vignette();
        }
    },
    FUNNY {
        @Override
        public ImageEffectPipeline apply(ImageEffectPipeline pipeline) {
            // red and blue change places
            return pipeline.colorMatrix(new ColorMatrix(new float[]{
                    0, 0, 1, 0, 0,
                    0, 1, 0, 0, 0,
                    1, 0, 0, 0, 0,
                    0, 0, 0, 1, 0}));
        }
    };

    /**
     * Adds this effect's steps to the pipeline and returns it.
     */
    public abstract ImageEffectPipeline apply(ImageEffectPipeline pipeline);
}
