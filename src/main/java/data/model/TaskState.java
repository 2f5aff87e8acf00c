/*
 * Plain progress record for a task with title, description, error and progress, without change
 * notification; description can be set but has no getter, so only title, error and progress are
 * read back.
 */
package data.model;

public class TaskState {

    private String title;
    private String description;
    private Exception error;
    private int progress;

    public String getTitle() {
        return title;
    }

    public Exception getError() {
        return error;
    }

    public int getProgress() {
        return progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setError(Exception error) {
        this.error = error;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
