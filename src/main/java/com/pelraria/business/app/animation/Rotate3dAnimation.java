/*
 * Rotates a view around one axis in 3D, from fromDegrees to toDegrees, using an
 * android.graphics.Camera to build each frame's matrix. The pivot is given as a type and value
 * pair: constructors store them, computePivot sets absolute pivots at once, and initialize
 * resolves every type against the view and parent sizes. initialize must run before
 * applyTransformation, because it creates the camera.
 */
package com.pelraria.business.app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转动画实现
 */
public class Rotate3dAnimation extends Animation {
    /**
     * X轴
     */
    public final static int AXIS_X = 0;

    /**
     * Y轴
     */
    public final static int AXIS_Y = 1;

    /**
     * Z轴
     */
    public final static int AXIS_Z = 2;

    /**
     * Chooses which Camera rotation applies; 0, 1 and 2 match AXIS_X, AXIS_Y and AXIS_Z.
     */
    private int axis;

    /**
     * 开始角度
     */
    private float fromDegrees;

    /**
     * 结束角度
     */
    private float toDegrees;
    /**
     * Pivot in pixels used by applyTransformation; overwritten in initialize.
     */
    private float pivotX;
    private float pivotY;
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    /**
     * 旋转绘图类
     */
    private Camera camera;
    /**
     * Raw pivot input: pixels for ABSOLUTE, a fraction for the relative types.
     */
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    /**
     *
     * @param axis 坐标轴
     * @param fromDegrees 开始角度
     * @param toDegrees 结束角度
     */
    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        // The pivot stays at the view's top-left corner; initialize keeps it there because the
        // value fields default to 0.
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
    }


    /**
     *
     * @param axis 坐标轴
     * @param fromDegrees 开始角度
     * @param toDegrees 结束角度
     * @param pivotX x坐标值
     * @param pivotY y坐标值
     */
    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        //坐标为绝对值计算
        this.pivotXType = ABSOLUTE;
        this.pivotYType = ABSOLUTE;
        this.pivotXValue = pivotX;
        this.pivotYValue = pivotY;
        // With both types ABSOLUTE the pivot is known before initialize runs.
        computePivot();
    }


    /**
     *
     * @param axis 坐标轴
     * @param fromDegrees 开始角度
     * @param toDegrees 结束角度
     * @param pivotXType x坐标类型
     * @param pivotXValue x坐标值
     * @param pivotYType y坐标类型
     * @param pivotYValue y坐标值
     */
    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;
        computePivot();
    }

    /**
     * Only ABSOLUTE pivots can be set here; relative ones need the sizes passed to initialize.
     */
    private void computePivot() {
        if (pivotXType == ABSOLUTE)
            pivotX = pivotXValue;
        if (pivotYType == ABSOLUTE)
            pivotY = pivotYValue;
    }


    /**
     * 更新转变根据动画时间的合计
     * @param interpolatedTime  动画时间值
     * @param outTransformation   输出Transformation (直接添加到它的转变matrix 除以 动画时间值)
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation outTransformation) {
        //获取起始角度到目标角度
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        // Writes straight into the transformation's matrix; camera.getMatrix replaces its
        // contents.
        final Matrix matrix = outTransformation.getMatrix();
        // save and restore undo this frame's rotation, so rotations do not add up across frames.
        camera.save();
        // Example: from 0 to 180 with interpolatedTime 0.5 gives 90 degrees. Any axis value other
        // than 0 to 2 rotates nothing, and the translations below then cancel out.
        switch (axis) {
            case 0:
                camera.rotateX(degrees);
                break;
            case 1:
                camera.rotateY(degrees);
                break;
            case 2:
                camera.rotateZ(degrees);
                break;
        }
        camera.getMatrix(matrix);
        camera.restore();
        // preTranslate moves the pivot to the origin before the rotation and postTranslate moves
        // it back, so the view turns about the pivot and not its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A new Camera is made on each initialize call; before the first call the animation cannot
        // be drawn.
        camera = new Camera();
        // resolveSize returns the value unchanged for ABSOLUTE and multiplies it by the view or
        // parent size otherwise; for example, RELATIVE_TO_SELF 0.5 on a 200-pixel-wide view gives
        // pivotX 100.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }
}
