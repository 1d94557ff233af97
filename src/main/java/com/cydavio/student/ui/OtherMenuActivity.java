/*
 * Shows an overlay with a grid of menu entries. The grid is built from an IndexMenuHelper created
 * with IndexMenuEntity.IS_DISPLAY_FALSE. Tapping the background closes the screen, while taps on
 * the menu panel are swallowed.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.cydavio.student.R;
import com.cydavio.student.entity.IndexMenuEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.IndexMenuHelper;

public class OtherMenuActivity extends BaseActivity{
    private View clickBgView;
    private View otherMenuView;
    private GridView gridView;
    
    private IndexMenuHelper indexMenu;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_other_menu);
        
        // The helper supplies both the grid adapter and its item-click listener.
        indexMenu = new IndexMenuHelper(self, IndexMenuEntity.IS_DISPLAY_FALSE);
        // 功能
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(indexMenu.getAdapter());
        gridView.setOnItemClickListener(indexMenu.getOnItemClickListener());
        
        clickBgView = findViewById(R.id.clickBgView);
        clickBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
        	self.finish();
            }
        });
        
        otherMenuView = findViewById(R.id.otherMenuView);
        // The panel's empty click handler consumes taps, so touching the panel does not close the
        // screen.
        otherMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
        	// 点击自身地区, 不做响应
            }
        });
        
        // Loads the menu after the adapter is attached to the grid.
        indexMenu.loadMenu();
    }
}
