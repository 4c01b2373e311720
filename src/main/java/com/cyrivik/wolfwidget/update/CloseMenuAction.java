/*
 * Runs OpenMenuAction's update with menuOpen set to false, which closes the menu.
 */
package com.cyrivik.wolfwidget.update;

class CloseMenuAction extends OpenMenuAction
{
    CloseMenuAction(Integer widgetId)
    {
        super(widgetId);
        menuOpen = false;
    }
}
