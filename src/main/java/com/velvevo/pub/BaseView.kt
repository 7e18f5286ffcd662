package com.velvevo.pub

/**
 * MVP中View的标记接口，BasePresenter.attachView要求其view实现它
 */
interface BaseView
