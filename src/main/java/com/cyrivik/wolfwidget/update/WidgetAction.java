package com.cyrivik.wolfwidget.update;

/**
 * Each object performs one widget step; the user-tap actions come from
 * BaseWidgetAction.fromIntent.
 */
public interface WidgetAction
{
    /**
     * Executes a widget action.
     */
    void execute();
}
