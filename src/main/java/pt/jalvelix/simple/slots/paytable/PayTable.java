package pt.jalvelix.simple.slots.paytable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import pt.jalvelix.simple.slots.config.SlotConfig;
import pt.jalvelix.simple.slots.config.model.PayLine;

/**
 * Draws every payline as a 3x5 grid, with the number of grids per row taken from
 * SlotConfig.paylinesPerRow.
 */
public class PayTable extends View {

    private Paint redPaint, grayPaint, whitePaint;

    public PayTable(Context context, AttributeSet attrs) {
        super(context, attrs);

        redPaint = new Paint();
        redPaint.setColor(Color.RED);

        grayPaint = new Paint();
        grayPaint.setColor(Color.DKGRAY);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
    }

    private void drawGrid(Canvas canvas, int left, int top, int cellSize, int rows, int columns, int padding, int[] positions) {
        // The gray shows through the padding as cell borders. Payline cells are white and the
        // others red.
        canvas.drawRect(left, top, cellSize * columns + left, cellSize * rows + top, grayPaint);

        for (int r = 0; r < rows; ++r) {

            int currentTop = cellSize * r + top;

            for (int c = 0; c < columns; ++c) {
                int currentLeft = cellSize * c + left;

                canvas.drawRect(currentLeft + padding, currentTop + padding,
                        currentLeft + cellSize - padding, currentTop + cellSize - padding,
                        positions[c] == r ? whitePaint : redPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = canvas.getWidth(), cellSize;
        int[] paylinesPerRow = SlotConfig.paylinesPerRow;
        PayLine[] lines = SlotConfig.paylines;
        // At width 1080, cellSize is 19, padding 1 and len 105, which is five cells plus a gap
        // of 10.
        cellSize = (w - 100) / 10 / 5;

        int line = 0, rowSize = 0, row = 0, top = 0, left = 0, padding = cellSize / 10;
        int groupHeight = cellSize * 4;

        int len = (padding + cellSize) * 5 + 5;

        for (PayLine payLine : lines) {
            // start a new centered row of grids
            if (line == rowSize) {
                // paylinesPerRow must sum to at least the number of paylines, or this read runs past
                // its end.
                rowSize = paylinesPerRow[row++];

                // Left edge that centres rowSize grids, e.g. 4 grids at width 1080 start at 330.
                left = (w / len - rowSize) * len / 2 + w % len / 2;

                // row has already been incremented, so the first row starts one group height down.
                top = groupHeight * row;
                line = 0;
            }

            drawGrid(canvas, left + len * line, top, cellSize, 3, 5, padding, payLine.getPositions());
            ++line;
        }
    }
}
