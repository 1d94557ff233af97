/*
 * Background job that saves one face to storage. When the thread runs, it reads owner.faces at the
 * stored position and passes that entry to FacePanel.saveFace.
 */
package com.cydavio.student.adapter.common;

import com.cydavio.student.entity.FaceEntity;
import com.cydavio.student.emoji.FacePanel;

class DownloadFaceTask implements Runnable {
    final FaceGridAdapter owner;
    private final int position;
    
    DownloadFaceTask(FaceGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    
    @Override
    public void run() {
        FacePanel.saveFace((FaceEntity) owner.faces.get(position));
    }
}
