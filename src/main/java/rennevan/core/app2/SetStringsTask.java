package rennevan.core.app2;

class SetStringsTask implements Runnable {
	private final String sqn;
	private final String name;
	private final String data;
	final UiBridge owner;

	SetStringsTask(UiBridge owner, String sqn, String name, String data) {
	  this.owner = owner;
		this.sqn = sqn;
		this.name = name;
		this.data = data;
	}

	@Override
	public void run() {
    if (owner.activity != null) {
    	owner.activity.getContent().showDialog(sqn, name, data);	    	
    }
  }
}
