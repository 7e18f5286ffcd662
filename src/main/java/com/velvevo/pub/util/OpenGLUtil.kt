/*
 * Reports the largest texture edge the GPU accepts, so that callers know when a tall image must be
 * cut into pieces. The first call measures it by building a temporary EGL display, config, pbuffer
 * surface and context, reading GL_MAX_TEXTURE_SIZE and tearing them down. After that the value
 * comes from renderLimitValue.
 */
package com.velvevo.pub.util

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20

/**
 * OpenGL相关
 */
object OpenGLUtil {
    /**
     * 0 means not yet measured. After the first call it is always positive, so later calls skip
     * EGL.
     */
    private var renderLimitValue = 0

    /**
     * 单张纹理的最大边长(GL_MAX_TEXTURE_SIZE)，超过此高度的图片需切块显示。
     * Queried once through a 1x1 off-screen EGL context; 4096 when that is not possible.
     */
    fun getOpenGLRenderLimitValue(): Int {
        if (renderLimitValue == 0) {
            // A throw and a non-positive result both fall back to 4096. That value is cached like
            // a measured one, so a failed query is never retried.
            renderLimitValue = try {
                queryMaxTextureSize()
            } catch (e: Throwable) {
                LogUtil_e(e)
                0
            }.takeIf { it > 0 } ?: 4096
        }
        return renderLimitValue
    }

    private fun queryMaxTextureSize(): Int {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        // Returns 0 if EGL cannot start. The major and minor version go to indexes 0 and 1 of
        // version.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) return 0
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        val attributes = intArrayOf(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE)
        // Asks for one ES 2 config that can back a pbuffer. If none is found, the display is
        // terminated and 0 is returned.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            EGL14.eglTerminate(display)
            return 0
        }
        val context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        val surface = EGL14.eglCreatePbufferSurface(display, configs[0],
            intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
        // glGetIntegerv needs a current context, which is why the 1x1 pbuffer exists.
        EGL14.eglMakeCurrent(display, surface, surface, context)
        val size = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0)
        // Detaches the context from this thread before it is destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, surface)
        EGL14.eglDestroyContext(display, context)
        EGL14.eglTerminate(display)
        return size[0]
    }
}
