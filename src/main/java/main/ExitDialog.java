/*
 * Draws and handles two full-screen soft-key dialogs over one shared background image: a
 * single-step prompt to visit the game channel, and a two-step exit flow. The show methods paint
 * the current screen into Game.graphics, and the matching on...Key methods react to SOFT_LEFT and
 * SOFT_RIGHT. The exit flow keeps its step in state: 0 asks the player to confirm exit, 1 promotes
 * the channel. The background is loaded on first show and kept until the player cancels back to
 * the title.
 */
package main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

import unnamed.FontConfig;
import unnamed.GameUtil;
import unnamed.UiTextRenderer;

public final class ExitDialog
{
    /**
     * Step of the exit flow: 0 is the confirm screen and 1 the channel screen. Only onExitKey
     * changes it.
     */
    private int state = 0;
	private Image background;

    public ExitDialog(Game game)
    {
    }

	public final void showChannelPrompt() {
        if (background == null) {
            background = GameUtil.loadImage("/logo/exit_bg.png");
        }
        drawBackground(background, 0, 0);
		// Text rows sit above the 160-pixel mid line. They step down 30 pixels each, at offsets
		// -50, -20 and +10 less the font height.
		UiTextRenderer.drawOutlinedText(Game.graphics, "确定访问游戏频道", -1, 160 - FontConfig.getFontHeight() -50, 0xffe45f, 0x0, 20);
		UiTextRenderer.drawOutlinedText(Game.graphics, "并退出游戏吗？",   -1, 160 - FontConfig.getFontHeight() -20, 0xffe45f, 0x0, 20);
        UiTextRenderer.drawOutlinedText(Game.graphics, "wap.playzone.example", -1, 160 - FontConfig.getFontHeight() + 10, 0xffe45f, 0x0, 20);
        UiTextRenderer.drawSideTexts(Game.graphics, "是", "否", 2, 238, 318, 36, 40, 0x631b2e, 0xe1bf9e);
	}

	public final void showExitPrompt() {
        if (background == null) {
            background = GameUtil.loadImage("/logo/exit_bg.png");
        }
        drawBackground(background, 0, 0);
		if(state == 0) {
	        UiTextRenderer.drawOutlinedText(Game.graphics, "确认退出", -1, 160 - FontConfig.getFontHeight() -40, 0xffe45f, 0x0, 20);
	        UiTextRenderer.drawSideTexts(Game.graphics, "是", "否", 2, 238, 318, 36, 40, 0x631b2e, 0xe1bf9e);
		} else if (state == 1) {
	        UiTextRenderer.drawOutlinedText(Game.graphics, "更多精彩游戏", -1, 160 - FontConfig.getFontHeight() -50, 0xffe45f, 0x0, 20);
			UiTextRenderer.drawOutlinedText(Game.graphics, "尽在游戏频道",   -1, 160 - FontConfig.getFontHeight() -20, 0xffe45f, 0x0, 20);
	        UiTextRenderer.drawOutlinedText(Game.graphics, "wap.playzone.example", -1, 160 - FontConfig.getFontHeight() + 10, 0xffe45f, 0x0, 20);
	        UiTextRenderer.drawSideTexts(Game.graphics, "确认", "退出", 2, 238, 318, 36, 40, 0x631b2e, 0xe1bf9e);
		}
	}

    public final void onChannelKey(int key)
    {
        switch(key)
        {
        case FontConfig.SOFT_LEFT: 
			// A failed request is only logged, and the app exits either way.
			try {
			    GameCanvas.midlet.platformRequest("http://portal.example/wap/s.do?j=3channel");
			} catch (ConnectionNotFoundException e) {
				System.out.println("连接网络出错 = " + e);
			}
			GameCanvas.exitApp();
			break;

        case FontConfig.SOFT_RIGHT: 
            // Cancelling returns the game to the title and drops the background so it is reloaded
            // the next time the dialog shows.
            Game.gameState = Game.TITLE;
            releaseBackground();
            break;
        }
    }

    public final void onExitKey(int key)
    {
        switch(key)
        {
		case FontConfig.SOFT_LEFT: 
			// Left on the confirm screen only advances to the channel screen. A second left opens
			// the channel page and quits.
			if(state == 0)
				state = 1;
			else if (state == 1) {
				try {
				    GameCanvas.midlet.platformRequest("http://portal.example/wap/s.do?j=3channel");
				} catch (ConnectionNotFoundException e) {
					System.out.println("连接网络出错 = " + e);
				}
				GameCanvas.exitApp();
			}
			break;
		case FontConfig.SOFT_RIGHT: 
			if(state == 0) {
			    Game.gameState = Game.TITLE;
			    releaseBackground();
				state = 0;
			}else if (state == 1) {
				// Right on the channel screen quits without opening the page.
				GameCanvas.exitApp();
			}
			break;
        }
    }
    
    private void releaseBackground()
    {
        if (background != null)
        	background = null;
    }
    
    private void drawBackground(Image image, int width, int height)
    {
        if (image != null)
        {
        	Game.graphics.drawImage(image, 0, 0, 0);
        }
    }
}
