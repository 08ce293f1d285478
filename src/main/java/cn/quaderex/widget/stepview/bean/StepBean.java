package cn.quaderex.widget.stepview.bean;

/**
 * One step of a HorizontalStepView: its label and its state. A state of -1 means the step is not
 * done yet; HorizontalStepsViewIndicator reads it when no current step has been set.
 */
public class StepBean {
    private String name;
    private int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
